/*
 * Implements ChannelResult by storing the latest answer kind and its payload in public fields for
 * tests to read. answer stays null until a reply comes, and error does not keep its details.
 */
package app.bridge;

import results.ChannelResult;

/** Records the answer that a method call gets. */
public final class RecordingResult implements ChannelResult {
    public String answer;
    public Object value;
    public String code;
    public String message;

    @Override
    public void success(Object result) {
        answer = "success";
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        answer = "error";
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        answer = "notImplemented";
    }
}
