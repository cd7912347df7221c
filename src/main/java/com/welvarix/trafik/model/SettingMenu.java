package com.welvarix.trafik.model;

/**
 * Names the entries of a settings menu, covering actions, notification and privacy items, and
 * layout rows such as DIVIDER and TEXT_EXPLAIN. Reordering the entries changes their ordinal()
 * values.
 */
public enum SettingMenu {
    FEEDBACK,
    ABOUT,
    NEWS,
    ABOUT_MORE,
    CHANGELOG,
    LICENSE,
    DELETE_ACCOUNT,
    LOGOUT,
    ROADREPORTER,
    NOTIFICATION,
    NOTIFICATION_SETTINGS,
    NOTIFICATION_SOUND,
    NOTIFICATION_SLIDER,
    RATE,
    QUICK_REPORTING,
    MANAGE_NFC,
    SURVEY_BUTTON,
    DIVIDER,
    TEXT_EXPLAIN,
    SHOW_SURVEY,
    PRIVACY_MORE,
    PRIVACY_LOCATION,
    PRIVACY_ANALYTICS,
    PRIVACY_OVERVIEW,
    VERSION_NUMBER
}
