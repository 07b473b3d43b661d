/*
 * Wraps a key template as the stored form that ParametersParser reads and ParametersSerializer
 * writes; create stores the template as given.
 */
package serialization;

import proto.KeyTemplateProto;

/** Parameters in their stored form: a key template. */
public final class KeyFormatData {
  public final KeyTemplateProto keyTemplate;

  private KeyFormatData(KeyTemplateProto keyTemplate) {
    this.keyTemplate = keyTemplate;
  }

  public static KeyFormatData create(KeyTemplateProto keyTemplate) {
    return new KeyFormatData(keyTemplate);
  }
}
