/*
 * Two constants that separate image media from video media, plus a static patch-redirect field
 * used by Robust.
 */
package com.vivo.wallet.bookkeep.repository

import com.vivo.robust.ChangeQuickRedirect

import annotations.RobustKeep

/**
 * 音视频类型
 *主要是用于区分视频与image
 */
@RobustKeep
public enum class MediaType {
	IMAGE,
	VIDEO;

	public companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
