package com.lanlalin.center.entity.abtest;

/** The home page's A/B test configuration. */
public class HomeABTestInfo {
}
