package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK: a location the app may hand to the SDK (empty here). */
public class VLocation {
}
