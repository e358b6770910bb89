package com.tallafen.banji.bean.oss

import com.tallafen.banji.bean.BaseBean

/** A temporary (STS) token for uploading to the image bucket. */
class OssToken(val access_key_id: String, val access_key_secret: String, val security_token: String, val bucket: String)

class OssTokenBean(val data: OssToken?) : BaseBean()
