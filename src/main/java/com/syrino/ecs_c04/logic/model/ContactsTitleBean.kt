package com.syrino.ecs_c04.logic.model

import com.syrino.ecs_c04.ui.main.contacts.ContactsBean

/**
 * 通讯录联系人标题实体类
 */
data class ContactsTitleBean(val name: String) : ContactsBean {
}
