/*
 * Builds an AudioExo from a challenge and one of its days by passing both to the AudioExo
 * constructor.
 */
package com.allalio.goliazapp.activities.audios.helpers

import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

class AudioMapper {
    companion object {
        fun mapChallengeToAudio(challenge: Challenge, day: ChallengeDay): AudioExo {
            return AudioExo(challenge, day)
        }
    }
}
