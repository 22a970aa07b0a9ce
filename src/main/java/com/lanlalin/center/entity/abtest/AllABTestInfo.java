package com.lanlalin.center.entity.abtest;

/** The configuration of all A/B tests. */
public class AllABTestInfo {
}
