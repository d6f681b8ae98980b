package com.android.vending.licensing;

/**
 * Stand-in for the licence library's application error code; the app only shows it as text.
 */
public class m {
}
