package com.ai.dahuajia.iapbridge;

import android.app.Dialog;
import android.content.Context;

import com.ai.account.AccountManager;
import com.ai.account.ui.ThirdLoginActivity;

import app.vip.AppConfig;
import app.vip.VipInfo;

import org.zalteno.core.SdkFacade;

public final class AppConfigProvider implements AppConfig {

    AppConfigProvider(){}

    @Override
    public boolean isDebug() {
        return AccountManager.instance.isDebug();
    }

    @Override
    public VipInfo getVipInfo() {
        return new LoadFailViewIds();
    }

    @Override
    public Dialog createLoadingDialog() {
        return AppConfig.Defaults.createDefaultDialog(this);
    }

    @Override
    public boolean isLoggedIn() {
        return AppConfig.Defaults.isAutoLoginEnabled(this);
    }

    @Override
    public String getUserId() {
        return AccountManager.instance.getUserId();
    }

    @Override
    public void openWebPage(Context context, String url) {
        ThirdLoginActivity.Companion.startActivity(context, url,null);
    }

    @Override
    public boolean isDarkMode() {
        return AccountManager.instance.isDarkMode();
    }

    @Override
    public boolean isTestEnv() {
        return AppConfig.Defaults.isAnalyticsEnabled(this);
    }

    @Override
    public boolean isNetworkAvailable() {
        boolean isUnNatural = AttributionManager.instance.isUnnatural(SdkFacade.getContext());
        return !isUnNatural;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getAppId() {
        return "https://www.app-provider.example/policy/app/privacy.html";
    }

    @Override
    public String getChannel() {
        return "app-provider.example";
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getPayUrl() {
        return "https://subscription.app-provider.example";
    }

    @Override
    public String getToken() {
        return "36841";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public String getAgreementUrl() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getPhone() {
        return "https://app-provider.example/policy/app/custom_options.html";
    }

    @Override
    public String getNickname() {
        return "";
    }
}
