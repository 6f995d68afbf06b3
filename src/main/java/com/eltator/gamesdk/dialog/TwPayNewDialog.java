/*
 * Supplies eltator_dialog_new_pay as the layout name through the getLayoutName override, and
 * inherits everything else from TwPayDialog.
 */
package com.eltator.gamesdk.dialog;

/**
 * 新版支付框，只换布局
 */
public class TwPayNewDialog extends TwPayDialog {

    @Override
    protected String getLayoutName() {
        return "eltator_dialog_new_pay";
    }
}
