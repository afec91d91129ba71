package com.zenviro.arcvoice;

/**
 * Server region picked at register. ServerDiscoverer asks the discovery service (a string setting)
 * for the control server of this region.
 */
public enum ArcRegion {
    BEIJING_GAMING,
    VIRGINIA_GAMING,
    VIRGINIA_TEST
}
