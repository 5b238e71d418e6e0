/*
 * Runs the Weibo SDK authorization for LoginWeiBoProduct. onCreate builds the auth settings from
 * the "appid" extra and starts authorizing at once. AuthListener hands each outcome to
 * LoginWeiBoProduct.tempWeiBoLoginListener and then finishes the activity, so the activity lives
 * only for one auth round trip.
 */
package cn.mividor.mobile.module.channel.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class Login4WeiBoActivity extends Activity {
    /**
     * 微博 Web 授权类，提供登陆等功能
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private final String SCOPE ="email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";//使用范围
    private final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";//授权回调地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The appid extra is set by LoginWeiBoProduct.login from the channel config. If it is
        // missing, getStringExtra gives null and AuthInfo receives null.
        mAuthInfo = new AuthInfo(this, getIntent().getStringExtra("appid"),
                REDIRECT_URL, SCOPE);
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Authorization starts inside onCreate, so the activity shows nothing of its own before
        // the SDK takes over.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2.
     * 非 SSO 授权时，当授权结束后，该回调就会被执行。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onWeiboException(WeiboException e) {
            // A null error is passed on. The receiving listener clears weiboListener, which ends
            // the polling loop in LoginWeiBoProduct.login without posting to the server.
            LoginWeiBoProduct.tempWeiBoLoginListener.onError(null);
            finish();
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The bundle keys are the same constants that tempWeiBoLoginListener.onComplete reads
            // back to build the upload JSON. The expiry time is turned into a string from the
            // token object.
            Bundle  bundle=new Bundle();
            bundle.putString(LoginWeiBoProduct.TOKEN, mAccessToken.getToken());
            bundle.putString(LoginWeiBoProduct.EXPIRES_IN, String.valueOf(mAccessToken.getExpiresTime()));
            bundle.putString(LoginWeiBoProduct.UID, mAccessToken.getUid());
            LoginWeiBoProduct.tempWeiBoLoginListener.onComplete(bundle);
            finish();
        }

        @Override
        public void onCancel() {
            // Cancel also clears weiboListener on the other side, so the waiting login returns
            // without a server call.
            LoginWeiBoProduct.tempWeiBoLoginListener.onCancel();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the handler created in onCreate, so SSO results only reach
        // AuthListener through this method.
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }



}
