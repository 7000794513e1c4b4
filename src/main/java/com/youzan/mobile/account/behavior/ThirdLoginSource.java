/*
 * Common source plus the third-party login type and a details map, for LoginThirdAction.
 */
package com.youzan.mobile.account.behavior;

import java.util.Map;

public interface ThirdLoginSource extends CommonSource {
    String getThirdLoginType();
    Map<String, Object> getThirdInformation();
}
