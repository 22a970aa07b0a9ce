package com.lanlalin.login;

/** Data-binding variable ids (the same in every module's BR). */
public class BR {
    public static final int _all = 0;
    public static final int ViewModel = 1;
    public static final int filterItemVM = 2;
    public static final int viewModel = 3;
    public static final int vm = 4;
}
