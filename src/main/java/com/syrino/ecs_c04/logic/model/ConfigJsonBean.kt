package com.syrino.ecs_c04.logic.model

/**
 * 配置文件解析出来的对象
 */
class ConfigJsonBean(
    val apiUrl: String, // 主服务器or代理服务器地址
    val msCenterHost: String, // MS服务器IP
    val msCenterPort: String // MS服务器端口号
)
