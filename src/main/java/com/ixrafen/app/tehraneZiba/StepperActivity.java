/*
 * Declares StepperActivity as a TabbedFragmentActivity without adding or overriding anything.
 */
package com.ixrafen.app.tehraneZiba;

import com.ixrafen.app.UserControls.TabbedFragmentActivity;

public class StepperActivity extends TabbedFragmentActivity {
}
