package com.lanlalin.center.download.interfaces;

/** What to do after a step (a download, an account change) is over. */
public interface Action {
}
