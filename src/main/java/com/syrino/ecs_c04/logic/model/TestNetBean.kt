package com.syrino.ecs_c04.logic.model

/**
 * 网络测试Bean
 */
class TestNetBean(
    /**
     * 是否测试
     */
    val isRun: Boolean,
    val netType: Int
)
