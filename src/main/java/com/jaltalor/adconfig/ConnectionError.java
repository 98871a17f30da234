package com.jaltalor.adconfig;

/** Why a config request gave no config. */
public enum ConnectionError {
    CODE_102, CODE_103, CODE_300, RESTRICTED, UNEXPECTED_CODE, INVALID_RESPONSE, REQUEST_FAILED
}
