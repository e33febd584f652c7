package com.sq.sdk.cloudgame;

/**
 * The control-rights calls of {@link ICloudSdkApi#requestTphdApi}.
 */
public enum CloudTphdRightsApiType {
    RIGHTS_ADD, RIGHTS_APPLY, RIGHTS_AUDIT, RIGHTS_GRANT, RIGHTS_CANCEL, RIGHTS_ROOM_CLOSE, RIGHTS_VISITOR_EXIT,
    RIGHTS_ROOM_REFRESH
}
