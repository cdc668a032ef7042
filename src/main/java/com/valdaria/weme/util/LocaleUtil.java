package com.valdaria.weme.util;

import com.valdaria.weme.WmLog;

import java.util.Locale;

/**
 * 클라이언트 지역(Locale) 사용자 정보 관련된 유틸 클래스
 */
public final class LocaleUtil {
  private static final String TAG = "LocaleUtil";

  /**
   * 생성자, 인스턴스 생성 금지
   */
  private LocaleUtil() {
  }

  /**
   * ISO 3166의 두자리 국가 코드.<br>
   * 읽을 수 없는 국가 코드일 때 ZZ를 반환한다.
   * 
   * @return 두자리 대문자 국가 코드
   */
  public static String getCountry() {
    String country = Locale.getDefault().getCountry();
    WmLog.v(TAG, "getCountry: " + country);
    // A locale without a region has an empty country, which becomes "ZZ" as null does.
    if (country == null || country.length() == 0)
      country = "ZZ";
    return country;
  }
}
