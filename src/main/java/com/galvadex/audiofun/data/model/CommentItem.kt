/*
 * Holds one comment post parsed from data, with every field nullable and defaulting to an empty
 * string, zero or a fresh UserInfo, so a missing field still yields a usable object.
 */
package com.galvadex.audiofun.data.model

import java.io.Serializable

/**
 * Implements Serializable so instances can go through Java serialization; only like_count and
 * has_liked are var, so only they can change after creation.
 */
data class CommentItem(
    val content: String? = "",//post内容
    val created_time: Int? = 0,
    var like_count: String? = "",//点赞数量
    val post_id: String? = "",
    val post_type: String? = "",
    val reply_avatar: String? = "",//评论的用户avatar
    val reply_count: String? = "",
    val reply_nickname: String? = "",//评论的用户昵称
    val reply_post_id: String? = "",//评论 post_id
    val reply_user_id: String? = "",
    val role_type: String? = "",// 评论角色
    val role_type_desc: String? = "",// 评论角色描述
    val score: String? = "",
    val segment_id: String? = "",
    val style: String? = "",
    val title: String? = "",
    val unlike_count: String? = "",// 点踩数量
    val user_info: UserInfo? = UserInfo(), // 评论用户信息
    val weight: String? = "",

    var has_liked: Int? = 0, // 是否点赞
) : Serializable
