/*
 * Mutable holders that AnswerPicGuessIdiomViewModel passes to HttpRequester as target classes.
 * PicGuessBean holds the current question and the player's props, and TopRewardBean holds a
 * claimed reward.
 */
package com.garrilix.walk.home.model

/** The current question of the picture-guess idiom game, with the player's daily props and rewards. */
class PicGuessBean {
    var isFinish = 0
    var redNum = 0
    var allRealGold = 0.0
    var xRealGold = 0.0
    var exp: Int? = null
    var kdcAdRate = 0
    var qestion = Question()
    var withdrawalLimit: String = ""
    var redPacketProgress = RedPacketProgress()
    var tipNum = 0
    var tipNumAdd = 0
    var removeInterferenceNum = 0
    var removeInterferenceNumAdd = 0

    class Question {
        var id = 0
        var rightStr = ""
        var topic: String? = null
        /**
         * Defaults to an empty list, so a fresh bean has no characters rather than null.
         */
        var mixedCharacter: List<String> = emptyList()
    }

    class RedPacketProgress {
        var start = 0
        var end = 0
    }
}

/** The reward just paid and the player's level and balance after it. */
class TopRewardBean {
    var next_level_exp: Int? = null
    var current_level_exp: Int? = null
    var exp: Int? = null
    var current_level: Int? = null
    var money: String? = null
    var red: String = ""
}
