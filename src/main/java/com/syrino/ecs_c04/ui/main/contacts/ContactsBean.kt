package com.syrino.ecs_c04.ui.main.contacts

/**
 * 通讯录列表中的一项（标题或联系人）
 */
interface ContactsBean
