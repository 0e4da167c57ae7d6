/*
 * Turns numeric result codes from network calls and the server into user-facing messages taken
 * from the app's string resources. A caller passes the code to ErrorMsg.getError. The method first
 * prints a stack trace of the call, then picks one string resource id through a single when
 * expression and resolves it with the imported getString helper. The object keeps no state of its
 * own. Besides the code, its only input is the current network type, which it reads for code 404.
 * Codes with no branch fall through to one generic resource, so an unlisted server code shows that
 * generic text until a branch is added.
 */
package com.cyretix.anybox.http

import com.cyretix.anybox.R
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.ToastUtils.getString

/**
 * A Kotlin object, so there is a single instance with no fields, and callers reach the lookup as
 * ErrorMsg.getError(code). Wording and translations live in the string resources; this object only
 * holds the mapping from code to resource id.
 */
object ErrorMsg {
    /**
     * 错误情况
     */
    fun getError(code: Int): String {
        // Builds an exception without throwing it and prints its stack trace, so every lookup logs
        // the call path of whoever asked for a message. Normal flow continues and the returned
        // text is not affected.
        Exception().printStackTrace()
        // Declared without an initial value. The compiler accepts the return below only because
        // every branch of the when, including else, assigns it. Removing the else branch, or
        // leaving any branch without an assignment, turns the return into a compile error.
        var value: String
        // Branches match exact integer constants, so their order carries no meaning: 5138 sits
        // before 5133 and 416 sits after 3001 without changing any result. Each constant may
        // appear only once, because a repeated constant leaves its later branch unreachable. Some
        // resource ids are shared, so two codes can yield the same text.
        when (code) {


            //-2.媒體資料不存在.
            -2 -> {
                // -2 and a 404 received while the device has no network both produce
                // error_internet, so the message alone does not tell those two cases apart.
                value = getString(R.string.error_internet)
            }
            //-1.网络超时或网络上传失败
            -1 -> {
                // -1 shares error_internet2 with a 404 that arrives while some network type is
                // present.
                value = getString(R.string.error_internet2)
            }
            //403.无权访问.
            403 -> {
                value = getString(R.string.error_403)
            }
            //404 错误请求
            //404.访问链接错误
            404 -> {
                // A 404 is reported as a connectivity problem, and the wording is chosen at call
                // time. NetUtil.getCurrentNetType is queried with the context held in
                // MyApplication.mContext, so two calls with code 404 can return different text.
                // When the type equals NETWORK_NONE the result is error_internet; any other type
                // gives error_internet2.
                value =
                    if (NetUtil.getCurrentNetType(MyApplication.mContext) == NetUtil.NETWORK_NONE) getString(R.string.error_internet) else getString(
                        R.string.error_internet2
                    )
            }
            //413 请示实体太大
            413 -> {
                // HTTP-like numbers such as 403, 413 and 500 go through the same lookup as the
                // application codes. The method only matches the integer and does not separate
                // transport status from server result values.
                value = getString(R.string.error_413)
            }
            //414 解析 json数据失败
            414 -> {
                value = getString(R.string.error_414)
            }
            //500 服务器内部错误
            500 -> {
                value = getString(R.string.error_500)
            }
            //2001:帐号不存在
            2001 -> {
                // Each code from 2001 through 2027 has its own branch and reads the error resource
                // carrying the same number; for example, 2018 gives error_2018.
                value = getString(R.string.error_2001)
            }
            //2002:註冊失败: 帐号已被锁定: 帳密輸入錯誤超過3次
            2002 -> {
                value = getString(R.string.error_2002)
            }
            //2003:登入失败: Email 帐号密码错误
            2003 -> {
                value = getString(R.string.error_2003)
            }
            //2004:登入失败: 手機帐号密码错误
            2004 -> {
                value = getString(R.string.error_2004)
            }
            //2005:Email此帐号已存在
            2005 -> {
                value = getString(R.string.error_2005)
            }
            //2006:手机帐号此帐号已存在
            2006 -> {
                value = getString(R.string.error_2006)
            }
            //2007:登出失败: uid 不存在
            2007 -> {
                value = getString(R.string.error_2007)
            }
            //2008:Email 重置軟體和設置
            2008 -> {
                value = getString(R.string.error_2008)
            }
            //2009:手機帐号 重置軟體和設置
            2009 -> {
                value = getString(R.string.error_2009)
            }
            //2010:帐号不存在
            2010 -> {
                value = getString(R.string.error_2010)
            }
            //2011:密碼輸入錯誤超過3次，訪問被鎖15分鐘
            2011 -> {
                value = getString(R.string.error_2011)
            }
            //2012:註冊失败: 密碼輸入錯誤超過3次，訪問被鎖15分鐘
            2012 -> {
                value = getString(R.string.error_2012)
            }
            //2013:Email Change Email Fail
            2013 -> {
                value = getString(R.string.error_2013)
            }
            //2014:手機帐号 Change Email Fail
            2014 -> {
                value = getString(R.string.error_2014)
            }

            //2015:帐号不存在,
            2015 -> {
                value = getString(R.string.error_2015)
            }

            //2016:類別重複
            2016 -> {
                value = getString(R.string.error_2016)
            }
            //2017:MessageID不存在
            2017 -> {
                value = getString(R.string.error_2017)
            }
            //2018:CameraID不存在
            2018 -> {
                value = getString(R.string.error_2018)
            }
            //2019:CameraID已存在
            2019 -> {

                value = getString(R.string.error_2019)
            }
            //2020:新增失敗
            2020 -> {
                value = getString(R.string.error_2020)
            }
            //2021:修改失敗
            2021 -> {
                value = getString(R.string.error_2021)
            }
            //2022:FacebookID不存在
            2022 -> {
                value = getString(R.string.error_2022)
            }

            //2023:PNS Token 已存在
            2023 -> {

                value = getString(R.string.error_2023)
            }

            //2024:一天內只能改密碼3次
            2024 -> {
                value = getString(R.string.error_2024)
            }


            //error_2025: 修改失敗，使用者電子郵件已存在
            2025 -> {
                value = getString(R.string.error_2025)
            }

            //error_2026: 修改失敗，使用者電話號碼已存在
            2026 -> {
                value = getString(R.string.error_2026)
            }


            //error_2027: 註冊密碼超過 6~15碼以內
            2027 -> {
                value = getString(R.string.error_2027)
            }

            // 2028 and 2029 have no branch, so they reach the else fallback, while 2030 has its
            // own message.
            2030 -> {
                value = getString(R.string.error_2030)
            }

            // 2149 reads FAMILY1080, a resource outside the error_ naming, so the text to edit for
            // this code is stored under that name.
            2149 -> {
                value = getString(R.string.FAMILY1080)
            }

            //error_2180:使用者尚未創建任何安全郵件
            2180 -> {
                // 2180, 2215, 2216, 2219, 2221 and 2310 are isolated codes. Neighbours such as
                // 2181 or 2217 have no branch and get the generic fallback.
                value = getString(R.string.error_2180)
            }

            //error_2215:IMEI不存在
            2215 -> {
                value = getString(R.string.error_2215)
            }


            //error_2216:IMEI已存在.
            2216 -> {
                value = getString(R.string.error_2216)
            }

            //error_2219:安全郵件帳號密碼驗證失敗.
            2219 -> {
                value = getString(R.string.error_2219)
            }

            //error_2221:安全電子郵件不存在.
            2221 -> {
                value = getString(R.string.error_2221)
            }
            //error_2310 未訂閱或購買
            2310 -> {
                value = getString(R.string.error_2310)
            }

            //error_2201:手机注册验证码不正确
            //error_2202:手机注册验证码不正確
            2201, 2202 -> {
                // Both codes read error_2201, so getError(2202) returns exactly the same string as
                // getError(2201). Giving them different wording needs a separate branch and
                // resource.
                value = getString(R.string.error_2201)
            }

            //error_2203:超過次數無法再發送簡訊
            2203 -> {
                value = getString(R.string.error_2203)
            }

            //error_2100:NvrID不存在
            2100 -> {
                value = getString(R.string.error_2110)
            }
            //error_2101:NvrID或MAC不存在
            2101 -> {
                value = getString(R.string.error_2101)
            }
            //error_2102:免費版軟體限制
            2102 -> {
                value = getString(R.string.error_2102)
            }
            //error_2103:新增失敗
            2103 -> {
                value = getString(R.string.error_2103)
            }
            //error_2104:anyCloudPush已存在;
            2104 -> {
                // Through the rest of the 21xx block, each resource name repeats its code number;
                // for example, error_2105 is the text for 2105 and error_2130 the text for 2130.
                value = getString(R.string.error_2104)
            }
            //error_2105:anyCloudPush不存在
            2105 -> {
                value = getString(R.string.error_2105)
            }
            //error_2106:anyCloudSDK已存在
            2106 -> {
                value = getString(R.string.error_2106)
            }
            //error_2107:anyCloudSDK不存在
            2107 -> {
                value = getString(R.string.error_2107)
            }
            //error_2108:anyCloudTalk已存在
            2108 -> {

                value = getString(R.string.error_2108)
            }
            //error_2109:anyCloudTalk不存在
            2109 -> {
                value = getString(R.string.error_2109)
            }

            //error_2111:Email未註冊
            2111 -> {
                value = getString(R.string.error_2111)
            }

            //error_2112:電話號碼未註冊
            2112 -> {
                value = getString(R.string.error_2112)
            }
            //error_2113:Talk不存在
            2113 -> {
                value = getString(R.string.error_2113)
            }

            //error_2114:Push不存在
            2114 -> {
                value = getString(R.string.error_2114)
            }
            //error_2115:IP not present
            2115 -> {
                value = getString(R.string.error_2115)
            }
            //error_2116:Token 已存在
            2116 -> {
                value = getString(R.string.error_2116)
            }
            //error_2117:Token 不存在
            2117 -> {
                value = getString(R.string.error_2117)
            }
            //error_2118:PlatformID 不存在
            2118 -> {
                value = getString(R.string.error_2118)
            }
            //error_2119:dlinkCamera MAC已存在
            2119 -> {
                value = getString(R.string.error_2119)
            }
            //error_2120:dlinkCamera MAC 不存在
            2120 -> {
                value = getString(R.string.error_2120)
            }
            //error_2121:等待審核中
            2121 -> {
                value = getString(R.string.error_2121)
            }
            //error_2122:超過設定日期
            2122 -> {
                value = getString(R.string.error_2122)
            }
            //error_2123:用戶不存在
            2123 -> {
                value = getString(R.string.error_2123)
            }
            //error_2124:審核碼錯誤
            2124 -> {
                value = getString(R.string.error_2124)
            }
            //error_2125:未登入
            2125 -> {
                value = getString(R.string.error_2125)
            }
            //error_2126:用戶電話為空
            2126 -> {
                value = getString(R.string.error_2126)
            }
            //error_2127:98888系統維護
            2127 -> {
                value = getString(R.string.error_2127)
            }
            //error_2128:現在只有無限版
            2128 -> {
                value = getString(R.string.error_2128)
            }
            //error_2129:nvr訂閱已過期
            2129 -> {
                value = getString(R.string.error_2129)
            }
            //error_2130:攝影機尚未訂閱
            2130 -> {
                value = getString(R.string.error_2130)
            }

            //error_3000:Mac不存在
            3000 -> {
                value = getString(R.string.error_3000)
            }
            //error_3001:Mac已存在
            3001 -> {
                value = getString(R.string.error_3001)
            }
            //error_416:沒有權限上傳
            416 -> {
                value = getString(R.string.error_416)
            }
            //error_301:沒有權限上傳
            301 -> {

                // 301 and 315 look like HTTP status numbers but are looked up as plain values with
                // their own resources. No redirect or retry handling happens here.
                value = getString(R.string.error_301)
            }
            //error_315:不是在cloud空間
            315 -> {
                value = getString(R.string.error_315)
            }
            //5100:User not logged in
            5100 -> {
                // The 51xx block runs from 5100 to 5143 with no gaps, and each code reads the
                // error_51xx resource of the same number. Branches without a nearby description
                // still resolve; for example, 5108 gives error_5108.
                value = getString(R.string.error_5100)
            }
            //5101:Unable to read list of Crop Areas (query failed).
            5101 -> {
                value = getString(R.string.error_5101)
            }
            //5102:Crop Area associated to selected Camera Object not found.
            5102 -> {
                value = getString(R.string.error_5102)
            }
            //5103:No Crop Areas available for selected Camera Object.
            5103 -> {
                value = getString(R.string.error_5103)
            }
            //5104:Unable to create cloud folder.
            5104 -> {
                value = getString(R.string.error_5104)
            }
            //5105:Folder name used by another folder or exceeds character limit.
            5105 -> {
                value = getString(R.string.error_5105)
            }
            //5106:Unable to create image in cloud folder.
            5106 -> {
                value = getString(R.string.error_5106)
            }
            //5107:Unable to create thumbnail in cloud folder.
            5107 -> {
                value = getString(R.string.error_5107)
            }
            5108 -> {
                value = getString(R.string.error_5108)
            }
            5109 -> {
                value = getString(R.string.error_5109)
            }
            //5110:Creator information missing or invalid.
            5110 -> {
                value = getString(R.string.error_5110)
            }

            //5111:Role (Simple, Advanced, etc) information missing or invalid.
            5111 -> {
                value = getString(R.string.error_5111)
            }

            //5112:System User Role not found in system (query failed).
            5112 -> {
                value = getString(R.string.error_5112)
            }
            // 5113 through 5119 carry no description here, so the message the user sees is
            // whatever the matching error_ resource holds.
            5113 -> {
                value = getString(R.string.error_5113)
            }
            5114 -> {
                value = getString(R.string.error_5114)
            }
            5115 -> {
                value = getString(R.string.error_5115)
            }
            5116 -> {
                value = getString(R.string.error_5116)
            }
            5117 -> {
                value = getString(R.string.error_5117)
            }
            5118 -> {
                value = getString(R.string.error_5118)
            }
            5119 -> {
                value = getString(R.string.error_5119)
            }
            //5120:CropArea ID missing or invalid.
            5120 -> {
                value = getString(R.string.error_5120)
            }
            //5121:Role ID missing or invalid, see “User Role” section for more details.
            5121 -> {
                value = getString(R.string.error_5121)
            }
            //5122:User ID missing or invalid
            5122 -> {
                value = getString(R.string.error_5122)
            }
            //5123:Camera ID missing or invalid
            5123 -> {
                value = getString(R.string.error_5123)
            }
            5124 -> {
                value = getString(R.string.error_5124)
            }
            //5125:Context information missing or invalid
            5125 -> {
                value = getString(R.string.error_5125)
            }
            5126 -> {
                value = getString(R.string.error_5126)
            }
            5127 -> {
                value = getString(R.string.error_5127)
            }
            //5128:Receiving user information missing or invalid.
            5128 -> {
                value = getString(R.string.error_5128)
            }
            5129 -> {
                value = getString(R.string.error_5129)
            }
            5130 -> {
                value = getString(R.string.error_5130)
            }
            5131 -> {
                value = getString(R.string.error_5131)
            }
            5132 -> {
                value = getString(R.string.error_5132)
            }
            // 5138 is written ahead of 5133. Because when compares each constant for equality,
            // moving it into numeric order changes nothing.
            5138 -> {
                value = getString(R.string.error_5138)
            }
            5133 -> {
                value = getString(R.string.error_5133)
            }
            5134 -> {
                value = getString(R.string.error_5134)
            }
            5135 -> {
                value = getString(R.string.error_5135)
            }
            5136 -> {
                value = getString(R.string.error_5136)
            }
            5137 -> {
                value = getString(R.string.error_5137)
            }
            5139 -> {
                value = getString(R.string.error_5139)
            }
            5140 -> {
                value = getString(R.string.error_5140)
            }
            5141 -> {
                value = getString(R.string.error_5141)
            }
            5142 -> {
                value = getString(R.string.error_5142)
            }
            5143 -> {
                value = getString(R.string.error_5143)
            }
            //5900:Invalid input parameters.
            5900 -> {
                // 5900 to 5904 form a separate small range. 5905 and above have no branch and fall
                // back to error_internet1.
                value = getString(R.string.error_5900)
            }
            5901 -> {
                value = getString(R.string.error_5901)
            }
            5902 -> {
                value = getString(R.string.error_5902)
            }
            5903 -> {
                value = getString(R.string.error_5903)
            }
            5904 -> {
                value = getString(R.string.error_5904)
            }
            //6001: Input exceeds max length
            6001 -> {
                // Codes 6001 through 6018 each read the error_60xx resource of the same number,
                // even where the descriptions repeat. The codes noted as API failed can therefore
                // show different texts.
                value = getString(R.string.error_6001)
            }
            //6002:token time invalid
            6002 -> {
                value = getString(R.string.error_6002)
            }
            //6003:Not logged into Facebook account
            6003 -> {
                // 6003, 6004, 6005, 6013 and 6016 share a description yet keep distinct resources,
                // so changing the Facebook login text means editing each of them.
                value = getString(R.string.error_6003)
            }
            //6004:Not logged into Facebook account
            6004 -> {
                value = getString(R.string.error_6004)
            }
            //6005 Not logged into Facebook account
            6005 -> {
                value = getString(R.string.error_6005)
            }
            //6006:Graph api failed
            6006 -> {
                value = getString(R.string.error_6006)
            }

            //6007:API failed
            6007 -> {
                value = getString(R.string.error_6007)
            }

            //6008: Album Name Length exceeds limit
            6008 -> {
                value = getString(R.string.error_6008)
            }
            //6009: Album duplicate
            6009 -> {
                value = getString(R.string.error_6009)
            }

            //6010: API failed
            6010 -> {
                value = getString(R.string.error_6010)
            }
            //6011: API failed
            6011 -> {
                value = getString(R.string.error_6011)
            }
            //6012: Invalid Parameter
            6012 -> {
                value = getString(R.string.error_6012)
            }
            //6013:  Not logged into Facebook account
            6013 -> {
                value = getString(R.string.error_6013)
            }
            //6014: API failed
            6014 -> {
                value = getString(R.string.error_6014)
            }

            //6015: API failed
            6015 -> {
                value = getString(R.string.error_6015)
            }

            //6016: Not logged into Facebook account
            6016 -> {
                value = getString(R.string.error_6016)
            }

            //6017: API failed
            6017 -> {
                value = getString(R.string.error_6017)
            }

            //6018: API failed
            6018 -> {
                value = getString(R.string.error_6018)
            }
            //300036:無此操作權限
            300036 -> {
                // 300036 is the largest code matched here, and like 2149 it reads a FAMILY
                // resource rather than an error_ one.
                value = getString(R.string.FAMILY300036)
            }
            //60011:Email格式不正確
            60011 -> {

                // 60011 reads FAMILY0831, so a bad email format is shown with the text stored
                // under that name.
                value = getString(R.string.FAMILY0831)
            }
            //10005:CODE_LOGIN_FAIL
            10005 -> {
                // The 100xx codes are not contiguous. 10005 and 10009 to 10015 are listed, while
                // 10006 to 10008, 10016 and 10017 fall through to the generic message.
                value = getString(R.string.error_10005)
            }
            //10009:CODE_UPDATE_EMAIL_FAIL
            10009 -> {
                value = getString(R.string.error_10009)
            }
            //10010:CODE_UPDATE_SMS_FAIL
            10010 -> {
                value = getString(R.string.error_10010)
            }
            //10011:CODE_UPDATE_SIGNCODE_FAIL
            10011 -> {
                value = getString(R.string.error_10011)
            }
            //10012:CODE_REMOVE_USER_FAIL
            10012 -> {
                value = getString(R.string.error_10012)
            }
            //10013:Email驗證碼格式錯誤
            10013 -> {
                value = getString(R.string.error_10013)
            }
            //10014:SMS驗證碼格式錯誤
            10014 -> {
                value = getString(R.string.error_10014)
            }
            //10015:帳號或密碼錯誤
            10015 -> {
                value = getString(R.string.error_10015)
            }
            //10018:用戶名格式錯誤(Userename必須為10碼數字)
            10018 -> {
                // 10018 and 10019 have the same description but read different resources,
                // error_10018 and error_10019.
                value = getString(R.string.error_10018)
            }
            //10019:用戶名格式錯誤(Userename必須為10碼數字)
            10019 -> {
                value = getString(R.string.error_10019)
            }
            //患者註冊登入
            //5000:user name error
            5000 -> {
                // 5000 to 5022 appear after the 1xxxx codes in the text but are numerically below
                // 5100. They form their own contiguous range, and each code reads the error_50xx
                // resource of the same number.
                value = getString(R.string.error_5000)
            }
            //5001:password error
            5001 -> {
                value = getString(R.string.error_5001)
            }
            //5002:userName not empty
            5002 -> {
                value = getString(R.string.error_5002)
            }
            //5003:usernName Longer than 10 characters
            5003 -> {
                value = getString(R.string.error_5003)
            }
            //5004:add patternLock fail
            5004 -> {
                value = getString(R.string.error_5004)
            }
            //5005:post:user not found
            5005 -> {
                value = getString(R.string.error_5005)
            }
            //5006:user update fail
            5006 -> {
                value = getString(R.string.error_5006)
            }
            //5007:验证码输入错误超过3次，已锁定
            5007 -> {
                // 5007 and 5009 describe a lockout and rate limiting, but this method only returns
                // text; any waiting or retry is left to the caller.
                value = getString(R.string.error_5007)
            }
            //5008:验证码错误
            5008 -> {
                value = getString(R.string.error_5008)
            }
            //5009:请求过于频繁
            5009 -> {
                value = getString(R.string.error_5009)
            }
            //5010:couldnt send
            5010 -> {
                value = getString(R.string.error_5010)
            }
            //5011:user not found
            5011 -> {
                value = getString(R.string.error_5011)
            }
            //5012:increase email Failed
            5012 -> {
                value = getString(R.string.error_5012)
            }
            //5013:User has been created
            5013 -> {
                value = getString(R.string.error_5013)
            }
            //5014:patternLock not found
            5014 -> {
                value = getString(R.string.error_5014)
            }
            //5015:patternLock error
            5015 -> {
                value = getString(R.string.error_5015)
            }
            //5016:Social login failed
            5016 -> {
                value = getString(R.string.error_5016)
            }
            //5017:openID not empty
            5017 -> {
                value = getString(R.string.error_5017)
            }
            //5018:openID user not found
            5018 -> {
                value = getString(R.string.error_5018)
            }
            //5019:increase email failed
            5019 -> {
                value = getString(R.string.error_5019)
            }
            //5020:User creation failed
            5020 -> {
                value = getString(R.string.error_5020)
            }
            //5021:increaseAny ID failed
            5021 -> {
                value = getString(R.string.error_5021)
            }
            //5022:pushOpenID not empty
            5022 -> {
                // 5022 is the last explicit code. Anything else, such as 0, 5023, 7000 or a
                // negative value other than -1 and -2, takes the else branch and returns
                // error_internet1.
                value = getString(R.string.error_5022)
            }
            else -> value = getString(R.string.error_internet1)
        }
        // This single exit returns the selected text. The declared type is a non-null String, and
        // an unknown code is not an error here, since the else branch supplies a value.
        return value
    }
}
