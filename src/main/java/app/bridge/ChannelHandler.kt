/*
 * Routes callbacks from several unrelated subsystems through one class, where the integer kind
 * picks the branch each interface method takes and fixes the runtime type that target is cast to.
 * Method-channel calls either drive an APK install through the package installer or perform save,
 * copy and share actions on the main activity. Asynchronous channel messages are answered with
 * list envelopes, replies to outgoing channel calls are turned into logged or reported errors, and
 * object creation goes through a constructor or an allocator. The install flow shares state with
 * UpdateInstaller: its pendingResult holds the one unanswered call and its installReceiver is
 * registered once and kept.
 */
package app.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.util.Log
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import auth.AuthCallback
import auth.AuthError
import auth.AuthErrorType
import channel.MessageHandler
import channel.MessageReply
import channel.MethodCall
import channel.MethodChannelPlugin
import channel.MethodResult
import com.aifritlabs.aifrit.MainActivity
import completion.CompletionSink
import construction.ContainerSupplier
import construction.InstanceAllocator
import credentialhooks.ResultHook
import credentialhooks.SuccessHook
import dispatch.CallbackDispatcher
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import keyevent.KeyResponseHandler
import messaging.ReplySender
import org.json.JSONException
import org.json.JSONObject
import pigeon.ChannelError
import pigeon.IdentifierCallback
import pigeon.IdentifierHandler
import pigeon.NamedIdentifierCallback
import pigeon.NewInstanceCall
import pigeon.PigeonChannelApi
import pigeon.StrongReference
import proxy.ProxyErrors
import reflection.ReflectionUtil
import results.ChannelResult
import signals.ValueSink
import support.Utils
import tasks.FailureListener
import tasks.SuccessListener

// Shared callback: [kind] selects which role this instance plays and how [target] is used.
class ChannelHandler(val kind: Int, val target: Any?) : MethodChannelPlugin, ContainerSupplier, SuccessListener, MessageReply, FailureListener, MessageHandler {
    /**
     * The target is cast to AuthCallback whatever kind is set. The failure reaches the dispatcher
     * as AUTHORIZE_FAILURE carrying the exception's message, which may be null, and a null third
     * argument.
     */
    override fun onError(message: Exception) {
        target as AuthCallback
        CallbackDispatcher.fail(target, AuthError(AuthErrorType.AUTHORIZE_FAILURE, message.message, null))
    }
    /**
     * Kinds 4 and 5 pass the value to static helpers together with the target hook, 6 and 7
     * complete a CompletionSink, and every other kind hands the value to a ValueSink.
     */
    override fun onResult(message: Any?) {
        when (kind) {
            4 -> CredentialProviderPlayServicesImpl.deliverSuccess(target as SuccessHook, message)
            5 -> CredentialProviderPlayServicesImpl.deliverResult(target as ResultHook, message)
            6, 7 -> (target as CompletionSink).complete(message)
            else -> (target as ValueSink).accept(message)
        }
    }
    /**
     * Kind 2 builds the object by calling a no-argument constructor. Every other kind treats
     * target as a Class and asks the shared allocator for an instance, so each failure leaves as a
     * RuntimeException that names the constructor or the class.
     */
    override fun createInstance(): Any? = when {
        kind == 2 -> {
            target as Constructor<*>
            try {
                // Only a constructor that takes no parameters can succeed here, because
                // newInstance is called with no arguments.
                target.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" +
                            ReflectionUtil.describeConstructor(target) +
                            "' with no args",
                    e,
                )
            } catch (e: InvocationTargetException) {
                // The reflection wrapper is discarded and its cause is attached instead, so the
                // stack trace shows the exception the constructor itself threw.
                throw RuntimeException(
                    "Failed to invoke constructor '" +
                            ReflectionUtil.describeConstructor(target) +
                            "' with no args",
                    e.cause,
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). " +
                        "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, " +
                        "report this to the Gson maintainers.", e)
            }
        }
        else -> {
            target as Class<*>
            try {
                // Any exception from the allocator is caught below and wrapped with the class name
                // in the message.
                InstanceAllocator.instance.newInstance(target)
            } catch (e: Exception) {
                throw RuntimeException(
                    ("Unable to create instance of $target. " +
                            "Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args " +
                            "constructor may fix this problem."),
                    e,
                )
            }
        }
    }
    /**
     * Both branches reply in the same envelope: a one-element list holding null for success, or a
     * three-element list of code, message and details. Kind 22 passes only the identifier to the
     * handler, and every other kind also reads a string from the second argument.
     */
    override fun handleAsync(message: Any?, reply: ReplySender) {
        val target = target as PigeonChannelApi
        if (kind == 22) {
            reply.send(
                run {
                    // These casts sit outside the try, so a message with the wrong shape throws
                    // out of handleAsync instead of becoming an error reply.
                    val args = message as List<Any?>
                    val identifierArg = (args[0] as Long)
                    try {
                        (target.registrar.handler as IdentifierHandler).handle(identifierArg, IdentifierCallback(target))
                        listOf(null)
                    } catch (exception: Throwable) {
                        if (exception is ChannelError) {
                            // A ChannelError supplies its own code, message and details, so the
                            // receiving side sees exactly what the handler raised.
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            // For any other throwable, the class's simple name becomes the code
                            // and the cause plus the full stack trace go into details, which gives
                            // the caller enough to debug it.
                            listOf(exception::class.java.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
            )
        } else {
            reply.send(
                run {
                    val args = message as List<Any?>
                    val identifierArg = (args[0] as Long)
                    // The string in the second argument is passed to NamedIdentifierCallback along
                    // with the target.
                    val instanceArg = (args[1] as String)
                    try {
                        (target.registrar.handler as IdentifierHandler).handle(identifierArg, NamedIdentifierCallback(instanceArg, target))
                        listOf(null)
                    } catch (exception: Throwable) {
                        if (exception is ChannelError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(exception::class.java.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
            )
        }
    }
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            // Kind 0 serves install requests through an UpdateInstaller, whose context is used for
            // the package manager, for settings and for receiver registration.
            0 -> {
                val updateInstaller = target as UpdateInstaller
                val context = updateInstaller.context
                when (call.method) {
                    "canInstall" -> {
                        try {
                            // Below SDK 26 the answer is true without any query, because
                            // canRequestPackageInstalls only exists from that level on. A thrown
                            // exception is reported as can_install_failed instead of true or
                            // false.
                            val allowed = android.os.Build.VERSION.SDK_INT < 26 ||
                                context.packageManager.canRequestPackageInstalls()
                            if (allowed) {
                                Log.i("NimboUpdate",
                                          "pre-check: allowed (sdk ${android.os.Build.VERSION.SDK_INT})",
                                )
                            } else {
                                Log.w("NimboUpdate",
                                          "canRequestPackageInstalls() = false (sdk ${android.os.Build.VERSION.SDK_INT})",
                                )
                            }
                            (result as ChannelResult).success(allowed)
                        } catch (e: Exception) {
                            Log.w("NimboUpdate", "canInstall threw: $e")
                            (result as ChannelResult).error(
                                "can_install_failed",
                                e.toString(),
                                null,
                            )
                        }
                    }

                    "openInstallSettings" -> {
                        // On SDKs older than O no settings screen is opened, yet the call still
                        // succeeds with null. The NEW_TASK flag lets the intent start from a plain
                        // context that is not an activity.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            val intent =
                                Intent(
                                        android.provider.Settings
                                            .ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:${context.packageName}"),
                                )
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                        (result as ChannelResult).success(null)
                    }

                    "installApk" -> {
                        val path = call.argument<String>("path")
                        // A null or empty path is refused before any state changes.
                        if (path.isNullOrEmpty()) {
                            (result as ChannelResult).error("bad_args", "No APK path was supplied.", null)
                            return
                        }
                        val file = File(path)
                        // A path that is a directory, does not exist, or points to an empty file
                        // (length 0) is refused as missing_apk.
                        if (!file.isFile || file.length() == 0L) {
                            (result as ChannelResult).error("missing_apk", "The downloaded file is not there.", null)
                            return
                        }
                        // A newer install request supersedes any still-pending one.
                        updateInstaller.pendingResult?.let {
                            Log.w("NimboUpdate",
                                      "installApk: a stale pending install is superseded",
                            )
                            updateInstaller.reportResult(
                                "install_failed",
                                "Superseded by a newer install request.",
                                false,
                            )
                        }

                        // From here on, every exit must go through reportResult or the receiver.
                        // The early returns above happen before this, so they answer result
                        // directly and leave any older pending install untouched.
                        updateInstaller.pendingResult = result as ChannelResult
                        // The millisecond clock is cut to its low 32 bits, so the token can be
                        // negative. It is used both as the PendingIntent request code and as an
                        // extra, which gives each install its own broadcast unless two calls fall
                        // in the same millisecond.
                        val token = System.currentTimeMillis().toInt()

                        // The status receiver is registered once and then kept.
                        if (updateInstaller.installReceiver == null) {
                            // The receiver is built with kind 0 and the same UpdateInstaller, so
                            // the status it receives can be matched against the installer's
                            // pending result.
                            val receiver = UpdateInstallReceiver(0, updateInstaller)
                            updateInstaller.installReceiver = receiver
                            // RECEIVER_NOT_EXPORTED keeps the action filter from accepting
                            // broadcasts sent by other apps.
                            Utils.registerReceiver(
                                context,
                                receiver,
                                IntentFilter("com.aifritlabs.aifrit.APK_INSTALL_STATUS"),
                                Context.RECEIVER_NOT_EXPORTED,
                            )
                        }

                        // The -1 sentinel tells the catch block whether a session exists that
                        // needs to be abandoned.
                        var sessionId = -1
                        try {
                            val installer = context.packageManager.packageInstaller
                            sessionId =
                                installer.createSession(
                                    PackageInstaller.SessionParams(
                                        PackageInstaller.SessionParams.MODE_FULL_INSTALL,
                                    ),
                                )
                            // Both the session and the write stream are closed by use, even on
                            // failure. The stream is opened with the file's exact length as the
                            // expected size.
                            installer.openSession(sessionId).use { session ->
                                session.openWrite("nimbo", 0, file.length()).use { out ->
                                    FileInputStream(file).use { it.copyTo(out) }
                                    // fsync makes sure the written bytes are durable in the
                                    // session before commit is called.
                                    session.fsync(out)
                                }
                                // setPackage limits delivery to this app, and the action matches
                                // the filter registered above, so the kept receiver gets the
                                // status.
                                val callback =
                                    Intent("com.aifritlabs.aifrit.APK_INSTALL_STATUS")
                                        .setPackage(context.packageName)
                                        .putExtra("aifrit_install_token", token)
                                // Commit returns before the install finishes, so the pending
                                // ChannelResult stays unanswered until the status broadcast
                                // arrives.
                                session.commit(
                                    android.app.PendingIntent.getBroadcast(
                                            context,
                                            token,
                                            callback,
                                            // MUTABLE: the system fills in the install status extras.
                                            if (android.os.Build.VERSION.SDK_INT >= 31)
                                                android.app.PendingIntent.FLAG_UPDATE_CURRENT or
                                                    android.app.PendingIntent.FLAG_MUTABLE
                                            else android.app.PendingIntent.FLAG_UPDATE_CURRENT,
                                        )
                                        .intentSender,
                                )
                                Log.i("NimboUpdate",
                                          "install: committed (session $sessionId, ${file.length()} bytes)",
                                )
                                // The result is delivered by the receiver.
                            }
                        } catch (e: Exception) {
                            // This catch covers the steps from session creation through commit, so
                            // any failure there is answered through reportResult instead of
                            // leaving pendingResult waiting.
                            Log.w("NimboUpdate", "installApk: session failed before commit: $e")
                            // A session that was created but not committed is abandoned, so its
                            // staged data does not stay behind.
                            if (sessionId != -1) runCatching {
                                context.packageManager.packageInstaller.abandonSession(sessionId)
                            }
                            updateInstaller.reportResult("install_failed",
                                "The update could not be started: $e",
                                false,
                            )
                        }
                    }

                    else -> (result as ChannelResult).notImplemented()
                }
            }
            else -> {
                // Every kind other than 0 treats target as the main activity, and every action is
                // wrapped in a single try that answers failures with image_action_failed.
                val activity = target as MainActivity
                val method = call.method
                try {
                    when (method) {
                        "saveFile" ->
                            activity.saveToDevice(
                                method,
                                call.argument<ByteArray>("bytes")!!,
                                call.argument<String>("mime")!!,
                                call.argument<String>("filename")!!,
                                result as ChannelResult)
                        "saveImage" ->
                            activity.saveToDevice(
                                method,
                                call.argument<ByteArray>("bytes")!!,
                                call.argument<String>("mime")!!,
                                call.argument<String>("filename")!!,
                                result as ChannelResult)
                        "copyImage" -> {
                            val bytes = call.argument<ByteArray>("bytes")!!
                            // The bytes are written to a cache file first, because the clipboard
                            // holds a URI and not raw image data.
                            val uri = activity.cacheFile("clipboard.png", bytes)
                            val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // newUri is given the content resolver so the clip can record the
                            // URI's MIME type.
                            clip.setPrimaryClip(
                                ClipData.newUri(
                                    activity.getContentResolver(),
                                    "Nimbo image",
                                    uri,
                                ),
                            )
                            (result as ChannelResult).success(null)
                        }
                        "shareImage" -> {
                            // Success is sent as soon as shareImage returns, and an exception from
                            // it leads to the shared error reply.
                            activity.shareImage(
                                call.argument<ByteArray>("bytes")!!,
                                call.argument<String>("mime")!!,
                                call.argument<String>("filename")!!)
                            (result as ChannelResult).success(null)
                        }
                        "shareText" -> {
                            // The filename argument is used only as the share subject; no file is
                            // created for text.
                            val text = call.argument<String>("text")!!
                            val filename = call.argument<String>("filename")!!

                            val share = Intent(Intent.ACTION_SEND)
                            share.setType("text/plain")
                            share.putExtra(Intent.EXTRA_SUBJECT, filename)
                            share.putExtra(Intent.EXTRA_TEXT, text)

                            // A null chooser title leaves the system's default heading in place.
                            activity.startActivity(Intent.createChooser(share, null))

                            (result as ChannelResult).success(null)
                        }
                        else -> (result as ChannelResult).notImplemented()
                    }
                } catch (e: Exception) {
                    // Answer the call with an error instead of leaving it hung.
                    Log.w("NimboSave", "refused: $method: $e")
                    (result as ChannelResult).error(
                        "image_action_failed", when (method) {
                                "shareImage" -> "The image could not be shared."
                                "shareText" -> "The log could not be shared."
                                "saveImage" -> "The image could not be saved."
                                "saveFile" -> "The file could not be saved."
                                else -> "The image could not be copied."
                            },
                        null)
                }
            }
        }
    }
    /**
     * For kinds without their own branch here, the reply is treated as the answer to a
     * pigeon_newInstance call.
     */
    override fun handleReply(reply: Any?) {
        when (kind) {
            11 -> {
                // Here the target is another ChannelHandler, and its own target is the
                // KeyResponseHandler that is given the result.
                val data = target as ChannelHandler
                // The default is false, so a null reply or bad JSON still produces exactly one
                // onResponse call, reporting the event as not handled.
                var isHandled = false
                try {
                    if (reply != null) {
                        val reply = reply as JSONObject

                        // getBoolean throws JSONException when the key is missing or is not a
                        // boolean, and the catch below handles that.
                        isHandled = reply.getBoolean(/* key= */ "handled")
                    }
                } catch (e: JSONException) {
                    Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                }

                (data.target as KeyResponseHandler).onResponse(isHandled)
            }
            15 -> {
                // A list with one element or none counts as success, so nothing happens. A longer
                // list is read as code, message and details, and the failure is logged with the
                // identifier.
                val instanceIdentifier = (target as StrongReference).identifier
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        Result.failure<Unit>(ChannelError(reply[0] as String, reply[1] as String, reply[2] as String?))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $instanceIdentifier")
                    }
                } else {
                    // Any reply that is not a list, null included, is read as the channel having
                    // no listener on the other side.
                    Result.failure<Unit>(ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", ""))
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $instanceIdentifier")
                }
            }
            // Each kind maps to the class name that is used in error reports and in the channel
            // name.
            16 -> this.pigeonNewInstance(reply, "AndroidMessage")
            17 -> this.pigeonNewInstance(reply, "Certificate")
            18 -> this.pigeonNewInstance(reply, "ClientCertRequest")
            19 -> this.pigeonNewInstance(reply, "ConsoleMessage")
            20 -> this.pigeonNewInstance(reply, "CookieManager")
            21 -> this.pigeonNewInstance(reply, "CustomViewCallback")
            23 -> this.pigeonNewInstance(reply, "FileChooserParams")
            24 -> this.pigeonNewInstance(reply, "FlutterAssetManager")
            25 -> this.pigeonNewInstance(reply, "GeolocationPermissionsCallback")
            26 -> this.pigeonNewInstance(reply, "HttpAuthHandler")
            28 -> this.pigeonNewInstance(reply, "PermissionRequest")
            else -> this.pigeonNewInstance(reply, "PrivateKey")
        }
    }
    /**
     * A list with more than one element carries code, message and nullable details, which are
     * reported together with libName to the call's callback. A shorter list means success and
     * reports nothing.
     */
    private fun pigeonNewInstance(reply: Any?, libName: String) {
    val callback = (target as NewInstanceCall).callback
    if (reply is List<*>) {
      if (reply.size > 1) {
        ProxyErrors.report(ChannelError(reply[0] as String, reply[1] as String, reply[2] as String?), libName, callback)
      }
    } else {
      // The channel name is built from libName. For example, "Certificate" gives
      // 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.
      ProxyErrors.reportConnection("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.$libName.pigeon_newInstance'.", "", libName, callback)
    }
}
}
