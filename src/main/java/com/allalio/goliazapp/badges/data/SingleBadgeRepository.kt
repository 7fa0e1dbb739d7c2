/*
 * Process-wide single-item store that holds the badge parsed from a REQUEST_BADGE response.
 */
package com.allalio.goliazapp.badges.data

import com.allalio.goliazapp.badges.models.Badge
import com.allalio.goliazapp.shared.repository.BaseSingleRepository

object SingleBadgeRepository : BaseSingleRepository<Badge>()
