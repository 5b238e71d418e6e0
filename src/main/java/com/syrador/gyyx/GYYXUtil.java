/*
 * Bridges a Cocos2d-x Lua game and the GyyxSDKUnify platform singleton. Script-side calls reach
 * the SDK through this object for init, login, logout, recharge, share, exit, analytics logs and
 * lifecycle events. SDK results come back through listener objects, which send small JSON strings
 * either to Cocos2dxHelper natives on the UI thread or through the MyHandler_GYYX message handler.
 * Shared state is the static activity, the registered Lua function handle (0 meaning none) and the
 * isInit and islogining flags. RegisterScript must run before init completes, because success is
 * reported, and isInit set, only while a Lua handle is registered.
 */
package com.syrador.gyyx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.thirdparty.share.ShareBean;
import cn.mividor.extension.thirdparty.share.ShareContent;
import cn.mividor.extension.thirdparty.share.ShareUtil;
import cn.mividor.platform.GyyxSDKUnify;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class GYYXUtil {
    public static native void RebuyMZW(int code);

    public static native void ReinitMZW(boolean success);

    public static native void ReloginMZW(boolean success, String data);

    public static native void RelogoutMZW(boolean success);

    /**
     * Stores the activity in the static ctx, so creating another instance replaces the activity
     * that every instance's callbacks use. Both flags start false and no Lua function is
     * registered.
     */
    public GYYXUtil(Activity activity, MyHandler_GYYX handler) {
        ctx = activity;
        this.isInit = false;
        this.scriptHandler = 0;
        this.myhandler = handler;
    }

    /**
     * isInit turns true only in the success callback, so calling this again before a successful
     * completion runs SDK init and listener registration again.
     */
    public void Init() {
        if (!this.isInit) {
            GyyxSDKUnify.getInstance().init(ctx, new GyyxListener() {

                @Override
                public void onException(Exception arg0) {
                    try {
                        // Failure reports {"Event":"1","Result":"1"} to the native side. The flag
                        // reset and the native call are posted to the UI thread together, so they
                        // run there in that order.
                        final String jsonText = new JSONObject().put("Event", "1").put("Result", "1").toString();
                        GYYXUtil.ctx.runOnUiThread(new Runnable() {

                            public void run() {
                                GYYXUtil.this.islogining = false;
                                Log.e("GYYXUtil", "nativePlatformInit onException");
                                Cocos2dxHelper.nativePlatformInit(jsonText);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("gyyxutil", "init error");
                    }
                }

                @Override
                public void onError(Bundle arg0) {
                    try {
                        final String jsonText = new JSONObject().put("Event", "1").put("Result", "1").toString();
                        GYYXUtil.ctx.runOnUiThread(new Runnable() {

                            public void run() {
                                GYYXUtil.this.islogining = false;
                                Log.e("GYYXUtil", "nativePlatformInit onError");
                                Cocos2dxHelper.nativePlatformInit(jsonText);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("gyyxutil", "init error");
                    }
                }

                @Override
                public void onComplete(Bundle arg0) {
                    // Success is reported only while a Lua function is registered. With
                    // scriptHandler at 0, nothing is sent, isInit stays false and every
                    // isInit-guarded method stays a no-op.
                    if (GYYXUtil.this.scriptHandler > 0) {
                        // The fingerprint request is asynchronous, so getPlatformLifeIDA can still
                        // return "" for a while after isInit becomes true.
                        GYYXUtil.this.GetGyyxLifeFingerprint();
                        try {
                            final String jsonText = new JSONObject().put("Event", "1").put("Result", "0").toString();
                            GYYXUtil.ctx.runOnUiThread(new Runnable() {

                                public void run() {
                                    GYYXUtil.this.islogining = false;
                                    Cocos2dxHelper.nativePlatformInit(jsonText);
                                }
                            });
                            // Set on the callback thread right after posting, so it can become
                            // true before the posted native init call has run.
                            GYYXUtil.this.isInit = true;
                        } catch (Exception e) {
                            Log.e("gyyxutil", "init error");
                        }
                    }
                }

                @Override
                public void onCancel() {
                    try {
                        final String jsonText = new JSONObject().put("Event", "1").put("Result", "1").toString();
                        GYYXUtil.ctx.runOnUiThread(new Runnable() {

                            public void run() {
                                GYYXUtil.this.islogining = false;
                                Log.e("GYYXUtil", "nativePlatformInit onCancel");
                                Cocos2dxHelper.nativePlatformInit(jsonText);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("gyyxutil", "init error");
                    }
                }
            });
            // Login and logout events that the SDK raises on its own reach the same listener
            // objects that loginA and logoutA pass, so both paths share their flag handling.
            GyyxSDKUnify.getInstance().setExtendListener("logout", this.loginOutListener);
            GyyxSDKUnify.getInstance().setExtendListener("postive", this.postiveListener);
            GyyxSDKUnify.getInstance().setExtendListener("login", this.loginListener);
            // Keeps the soft keyboard hidden when the game window gains focus.
            ctx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Fills finger_print from the "finger_print" key of the completion bundle. On error it only
     * logs the "err_message" value, and the field keeps its previous value.
     */
    private void GetGyyxLifeFingerprint() {
        GyyxSDKUnify.getInstance().getGyyxLifeFingerprint(new GyyxListener() {

            @Override
            public void onException(Exception arg0) {
            }

            @Override
            public void onError(Bundle arg0) {
                Log.e("gyyx getGyyxLifeFingerprint ", arg0.getString("err_message"));
            }

            @Override
            public void onComplete(Bundle arg0) {
                GYYXUtil.this.finger_print = arg0.getString("finger_print");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Exposes the flag as 1 or 0 for the script side.
     */
    public int IsPlatformInit() {
        return this.isInit ? 1 : 0;
    }

    /**
     * Releases any previously registered Lua function before storing the new handle, so each
     * registration replaces the old one without keeping it alive.
     */
    public void RegisterScript(int scriptListener) {
        UnRegisterScript();
        this.scriptHandler = scriptListener;
    }

    public void UnRegisterScript() {
        // Handles of 0 or below count as "none registered" and are not released.
        if (this.scriptHandler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(this.scriptHandler);
            this.scriptHandler = 0;
        }
    }

    /**
     * islogining blocks a second login request while one is pending. The loginListener callbacks,
     * a successful logout and the init callbacks clear it.
     */
    public void loginA() {
        if (!this.islogining) {
            GyyxSDKUnify.getInstance().login(ctx, this.loginListener);
            this.islogining = true;
        }
    }

    /**
     * hasMethods answers one flag per requested name, so index 0 is the answer for "logout".
     * Returns 0 when logout is supported and has been started, and 1 when the SDK lacks it.
     */
    public int logoutA() {
        int ret = 0;
        String[] UAER_CENTER = {"logout"};
        // islogining is cleared before logout starts, so a later loginA is accepted even if the
        // logout callback never arrives.
        if (GyyxSDKUnify.getInstance().hasMethods(UAER_CENTER)[0]) {
            this.islogining = false;
            GyyxSDKUnify.getInstance().logout(ctx, this.loginOutListener);
        } else {
            ret = 1;
        }
        return ret;
    }

    public void showUserCenter() {
        GyyxSDKUnify.getInstance().showUserCenter(ctx, null);
    }

    /**
     * Same capability check for "usercenter": 0 means supported, 1 means not.
     */
    public int isPlatformOpation() {
        int ret = 0;
        String[] UAER_CENTER = {"usercenter"};
        if (GyyxSDKUnify.getInstance().hasMethods(UAER_CENTER)[0]) {
            Log.e("GYYX", "isPlatformOpation : 0");
        } else {
            Log.e("GYYX", "isPlatformOpation : 1");
            ret = 1;
        }
        return ret;
    }

    /**
     * Same capability check for "share": 0 means supported, 1 means not.
     */
    public int isPlatformShare() {
        int ret = 0;
        String[] UAER_CENTER = {"share"};
        if (GyyxSDKUnify.getInstance().hasMethods(UAER_CENTER)[0]) {
            Log.e("GYYX", "isPlatformShare : 0");
        } else {
            Log.e("GYYX", "isPlatformShare : 1");
            ret = 1;
        }
        return ret;
    }

    /**
     * Numbers arrive as strings from script. For example, price "6.00" and count "1" become 6.0
     * and 1. A non-numeric price or count throws NumberFormatException to the caller before
     * recharge is called. The result arrives through rechargeListener.
     */
    public void BuyA(String itemid, String serverGroupID, String price, String count, String sessionid, String coustom, String userID, String gameRoleID, String gameRoleName, String gameRoleGrade, String callbackurl) {
        // The role fields, the custom text (stored as "description") and serverGroupID (stored as
        // "serverFlag") travel to the SDK in this extra map.
        Map<String, String> obligate = new HashMap<>();
        obligate.put("gameRoleID", gameRoleID);
        obligate.put("gameRoleName", gameRoleName);
        obligate.put("gameRoleGrade", gameRoleGrade);
        obligate.put("description", coustom);
        obligate.put("serverFlag", serverGroupID);
        GyyxSDKUnify.getInstance().recharge(ctx, userID, itemid, Double.parseDouble(price), Integer.parseInt(count), sessionid, callbackurl, obligate, this.rechargeListener);
    }

    /**
     * Uses the same six map keys as postUserLevelUpGameLog. Only the SDK method called differs.
     */
    public void postEnterGameLog(String roleId, String roleName, String roleLevel, String serverId, String serverName, String userId) {
        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("roleId", roleId);
        extendMap.put("roleName", roleName);
        extendMap.put("roleLevel", roleLevel);
        extendMap.put("serverId", serverId);
        extendMap.put("serverName", serverName);
        extendMap.put("userId", userId);
        GyyxSDKUnify.getInstance().postEnterGameLog(extendMap, ctx);
    }

    public void postUserLevelUpGameLog(String roleId, String roleName, String roleLevel, String serverId, String serverName, String userId) {
        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("roleId", roleId);
        extendMap.put("roleName", roleName);
        extendMap.put("roleLevel", roleLevel);
        extendMap.put("serverId", serverId);
        extendMap.put("serverName", serverName);
        extendMap.put("userId", userId);
        GyyxSDKUnify.getInstance().postUserLevelUpGameLog(extendMap, ctx);
    }

    /**
     * Reports that an update with the given id has started.
     */
    public void postUpdatingGameLog(String updateDataId) {
        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("updateDataId", updateDataId);
        GyyxSDKUnify.getInstance().postUpdatingGameLog(extendMap, ctx);
    }

    /**
     * The progress and success values are passed through as strings without checks.
     */
    public void postUpdatedGameLog(String updateDataId, String updateProgress, String updateIsSuccess) {
        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("updateDataId", updateDataId);
        extendMap.put("updateProgress", updateProgress);
        extendMap.put("updateIsSuccess", updateIsSuccess);
        GyyxSDKUnify.getInstance().postUpdatedGameLog(extendMap, ctx);
    }

    /**
     * Does nothing until init has succeeded. With SDK exit support, the SDK's own exit flow runs,
     * and its completion finishes the activity and kills the process with System.exit(0).
     */
    public void ExitA() {
        try {
            if (this.isInit) {
                String[] UAER_CENTER = {"exit"};
                if (GyyxSDKUnify.getInstance().hasMethods(UAER_CENTER)[0]) {
                    GyyxSDKUnify.getInstance().exit(ctx, new GyyxListener() {

                        @Override
                        public void onException(Exception e) {
                        }

                        @Override
                        public void onError(Bundle arg0) {
                        }

                        @Override
                        public void onComplete(Bundle arg0) {
                            Log.e("GYYXUtil", "ExitA success");
                            GYYXUtil.ctx.finish();
                            System.exit(0);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    // Returning here keeps the handler fallback below from also firing when the
                    // SDK exit flow was started.
                    return;
                }
                // With no SDK exit method, the handler receives a message with arg1 23. Any
                // exception in this method takes the same path.
                Message msg = new Message();
                msg.arg1 = 23;
                this.myhandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.arg1 = 23;
            this.myhandler.sendMessage(msg);
        }
    }

    /**
     * Returns "" until init has succeeded and a fingerprint has been stored.
     */
    public String getPlatformLifeIDA() {
        if (!this.isInit || this.finger_print == null) {
            return "";
        }
        return this.finger_print;
    }

    /**
     * This and the following lifecycle forwards do nothing before init succeeds. They pass the
     * stored ctx rather than the act argument.
     */
    public void Resume(Activity act) {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().resume(ctx);
        }
    }

    public void Pause() {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().pause();
        }
    }

    public void Destroy() {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().destory();
        }
    }

    public void Start(Activity act) {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().start(ctx);
        }
    }

    public void Stop() {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().stop();
        }
    }

    public void NewIntent(Intent intent) {
        if (this.isInit) {
            GyyxSDKUnify.getInstance().newIntent(intent);
        }
    }

    /**
     * Posts to the UI thread and reads scriptHandler when the runnable executes, not when calllua
     * is called. A null argument reaches Lua as an empty string.
     */
    public void calllua(final String jsonText) {
        ctx.runOnUiThread(new Runnable() {

            public void run() {
                if (jsonText == null) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GYYXUtil.this.scriptHandler, "");
                    return;
                }
                Log.e("GYYXUtil", "scriptHandler = " + GYYXUtil.this.scriptHandler + " ,json = " + jsonText);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GYYXUtil.this.scriptHandler, jsonText);
            }
        });
    }

    /**
     * Shows a confirmation dialog. The positive button finishes the activity and ends the process,
     * and the negative button has no listener, so it only dismisses the dialog.
     */
    public void ExitUtil() {
        new AlertDialog.Builder(ctx).setMessage("你确定退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                GYYXUtil.ctx.finish();
                System.exit(0);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * The image is always attached, converted to a byte array. An empty text produces a
     * picture-only share. Otherwise it produces a web share with param as the URL. Exceptions are
     * caught and logged, and then no share result reaches the native side.
     */
    public void openShare(String tofriend, String image, String text, String param) {
        try {
            ShareBean sharebean = new ShareBean();
            sharebean.setShareText(text);
            Log.e("GYYXUtil", "image : " + image);
            Bitmap icon_imag = getImageFromAssetsFile(image);
            sharebean.setShareDrawable(ShareUtil.Bitmap2Bytes(icon_imag));
            if (text.equals("")) {
                sharebean.setShareType(ShareContent.ShareType.PIC);
                GyyxSDKUnify.getInstance().share(ctx, sharebean, this.shareListener);
                return;
            }
            sharebean.setShareUrl(param);
            sharebean.setShareType(ShareContent.ShareType.WEB);
            GyyxSDKUnify.getInstance().share(ctx, sharebean, this.shareListener);
        } catch (Exception e) {
            Log.e("GYYXUtile", "openShare error");
            e.printStackTrace();
        }
    }

    // Paths starting with "assets/" are read from the APK assets, anything else from the file system.
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Example: "img/a.png" has the prefix "img", which is not "assets", so the whole path is
        // decoded from the file system.
        if (!fileName.substring(0, fileName.indexOf("/")).equals("assets")) {
            return BitmapFactory.decodeFile(fileName);
        }
        Bitmap image = null;
        try {
            // Drops everything up to the first "/", so "assets/share/icon.png" opens
            // "share/icon.png" from the assets. On an IOException the method returns null.
            InputStream is = ctx.getResources().getAssets().open(fileName.substring(fileName.indexOf("/") + 1));
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Cancel, error and exception are all reported to the native side as a logout, and each clears
     * islogining.
     */
    private GyyxListener loginListener = new GyyxListener() {

        @Override
        public void onCancel() {
            try {
                GYYXUtil.ctx.runOnUiThread(new Runnable() {

                    public void run() {
                        GYYXUtil.this.islogining = false;
                        Cocos2dxHelper.nativePlatformLogout();
                    }
                });
            } catch (Exception e) {
                Log.e("GYYXUtil", "login onCancel error");
            }
        }

        @Override
        public void onError(Bundle params) {
            try {
                GYYXUtil.ctx.runOnUiThread(new Runnable() {

                    public void run() {
                        GYYXUtil.this.islogining = false;
                        Cocos2dxHelper.nativePlatformLogout();
                    }
                });
            } catch (Exception e) {
                // If posting to the UI thread throws, the flag is still cleared here, so later
                // loginA calls are not blocked.
                GYYXUtil.this.islogining = false;
                Log.e("GYYXUtil", "login onError error");
            }
        }

        @Override
        public void onException(Exception e) {
            try {
                GYYXUtil.ctx.runOnUiThread(new Runnable() {

                    public void run() {
                        GYYXUtil.this.islogining = false;
                        Cocos2dxHelper.nativePlatformLogout();
                    }
                });
            } catch (Exception e2) {
                GYYXUtil.this.islogining = false;
                Log.e("GYYXUtil", "login onException error");
            }
        }

        @Override
        public void onComplete(Bundle arg0) {
            // A token is delivered only while loginA has a login pending and a Lua function is
            // registered. A completion the SDK raises with no pending loginA is dropped.
            if (GYYXUtil.this.islogining && GYYXUtil.this.scriptHandler > 0) {
                String token = arg0.getString("token");
                // An empty token sends nothing and leaves islogining true, so loginA stays blocked
                // until a failure callback, a logout or init clears it.
                if (!token.equals("")) {
                    try {
                        // Produces JSON such as {"Event":"2","Result":"0","Token":"<token>"}.
                        final String jsonText = new JSONObject().put("Event", "2").put("Result", "0").put("Token", token).toString();
                        GYYXUtil.ctx.runOnUiThread(new Runnable() {

                            public void run() {
                                Cocos2dxHelper.nativePlatformLogin(jsonText);
                            }
                        });
                        GYYXUtil.this.islogining = false;
                    } catch (Exception e) {
                        Log.e("GYYXUtil", "login error");
                    }
                }
            }
        }
    };
    /**
     * Registered for the SDK's "postive" extension event, and every callback is empty.
     */
    private GyyxListener postiveListener = new GyyxListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Bundle params) {
        }

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onComplete(Bundle params) {
        }
    };
    /**
     * Used both by logoutA and as the SDK's "logout" extension listener. Only completion reports
     * anything, and only while a Lua function is registered.
     */
    private GyyxListener loginOutListener = new GyyxListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Bundle params) {
        }

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onComplete(Bundle params) {
            if (GYYXUtil.this.scriptHandler > 0) {
                try {
                    GYYXUtil.ctx.runOnUiThread(new Runnable() {

                        public void run() {
                            GYYXUtil.this.islogining = false;
                            Log.e("GYYXUtil", "nativePlatformLogout logout");
                            Cocos2dxHelper.nativePlatformLogout();
                        }
                    });
                } catch (Exception e) {
                    Log.e("gyyxutil", "loginOut error");
                }
            }
        }
    };
    /**
     * Results go through the handler as messages with arg1 21 and the JSON under the "luaData"
     * bundle key, not straight to Cocos. Result is "0" on success, "1" on cancel, or the SDK's
     * err_message text on error.
     */
    private GyyxListener rechargeListener = new GyyxListener() {

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onError(Bundle params) {
            // Error and success are sent only while a Lua function is registered.
            if (GYYXUtil.this.scriptHandler > 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Event", "4");
                    json.put("Result", params.getString("err_message"));
                    String jsonText = json.toString();
                    Message msg = new Message();
                    msg.arg1 = 21;
                    Bundle data = new Bundle();
                    data.putString("luaData", jsonText);
                    msg.setData(data);
                    GYYXUtil.this.myhandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("gyyxutil", "pay error");
                }
            }
        }

        @Override
        public void onComplete(Bundle params) {
            if (GYYXUtil.this.scriptHandler > 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Event", "4");
                    json.put("Result", "0");
                    String jsonText = json.toString();
                    Message msg = new Message();
                    msg.arg1 = 21;
                    Bundle data = new Bundle();
                    data.putString("luaData", jsonText);
                    msg.setData(data);
                    GYYXUtil.this.myhandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("gyyxutil", "pay error");
                }
            }
        }

        @Override
        public void onCancel() {
            // Unlike error and success, cancel is sent even when no Lua function is registered.
            try {
                JSONObject json = new JSONObject();
                json.put("Event", "4");
                json.put("Result", "1");
                String jsonText = json.toString();
                Message msg = new Message();
                msg.arg1 = 21;
                Bundle data = new Bundle();
                data.putString("luaData", jsonText);
                msg.setData(data);
                GYYXUtil.this.myhandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("gyyxutil", "pay error");
            }
        }
    };
    /**
     * Static so the anonymous listeners and runnables can reach it as GYYXUtil.ctx. All instances
     * share it.
     */
    private static Activity ctx;
    /**
     * Lua function handle from RegisterScript, with 0 meaning none. Every JSON result path checks
     * it, except recharge cancel and share.
     */
    private int scriptHandler;
    /**
     * Becomes true only in the init success callback while a script is registered.
     */
    private boolean isInit = false;
    /**
     * True from loginA until a login callback, logoutA or init clears it.
     */
    private boolean islogining = false;
    /**
     * Calls nativeShareResult directly on the callback thread, with no runOnUiThread. It passes
     * "0" only for completion and "1" for cancel, error and exception.
     */
    private GyyxListener shareListener = new GyyxListener() {

        @Override
        public void onCancel() {
            Log.e("shareListener", "onCancel");
            Cocos2dxHelper.nativeShareResult("1");
        }

        @Override
        public void onError(Bundle arg0) {
            Log.e("shareListener", "onError:" + arg0.toString());
            Cocos2dxHelper.nativeShareResult("1");
        }

        @Override
        public void onComplete(Bundle arg0) {
            Log.e("shareListener", "onComplete:" + arg0.toString());
            Cocos2dxHelper.nativeShareResult("0");
        }

        @Override
        public void onException(Exception arg0) {
            Log.e("shareListener", "Exception:" + arg0.toString());
            Cocos2dxHelper.nativeShareResult("1");
        }
    };
    /**
     * Receives the recharge result messages and the exit fallback message.
     */
    private MyHandler_GYYX myhandler;
    /**
     * Starts as "" and is filled asynchronously after init.
     */
    private String finger_print = "";
}
