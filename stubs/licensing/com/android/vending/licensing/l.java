package com.android.vending.licensing;

/**
 * Stand-in for the licence library's callback interface (obfuscated name kept as the app's code
 * uses it): a() allow, a(m) application error, b() refusal.
 */
public interface l {
  void a();

  void a(m response);

  void b();
}
