/*
 * Stand-in for the outside strings SDK's EncodedStrings: only isEnabled(), which answers whether
 * the user has agreed to the privacy terms (the flag com.ai.dahuajia.iapbridge.PrivacyConsent keeps).
 */
package org.LLvWVV1.vivv.strings;

import com.ai.dahuajia.iapbridge.PrivacyConsent;

import org.zalteno.core.SdkFacade;

public final class EncodedStrings {

    private EncodedStrings() {
    }

    public static boolean isEnabled() {
        return PrivacyConsent.instance.isAgreed(SdkFacade.getContext());
    }
}
