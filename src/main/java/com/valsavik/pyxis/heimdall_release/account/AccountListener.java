/*
 * Callback interface for account requests, with one completion method per request type. Only the
 * active-area query passes data back, a list of items. Failures arrive through onError with a
 * numeric reason code.
 */
package com.valsavik.pyxis.heimdall_release.account;

import java.util.ArrayList;

public interface AccountListener {
    abstract void onUpdateDescriptionComplete();

    abstract void onError(int failReason);

    abstract void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> outActiveAreaList);

    abstract void onUpdateActiveAreaComplete();

    abstract void onRequestLogoutComplete();

    abstract void onRequestOpinionComplete();

    abstract void onRequestWithdrawComplete();

    abstract void onRequestFindPasswordComplete();

    abstract void onRequestChangePasswordComplete();
}
