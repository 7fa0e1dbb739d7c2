/*
 * Process-wide singleton list store for badges, filled by parseAndStoreBadges and read through
 * BadgesManager.badges.
 */
package com.allalio.goliazapp.badges.data

import com.allalio.goliazapp.badges.models.Badge
import com.allalio.goliazapp.shared.repository.BaseRepository

object BadgesRepository : BaseRepository<Badge>()
