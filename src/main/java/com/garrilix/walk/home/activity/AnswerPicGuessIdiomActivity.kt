/*
 * Hosts AnswerPicGuessIdiomFragment as the whole screen content; a new fragment is added only on
 * first creation, since after recreation the fragment manager restores the old one.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.home.fragment.AnswerPicGuessIdiomFragment

/** Hosts the picture-guess idiom game. */
class AnswerPicGuessIdiomActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AnswerPicGuessIdiomFragment()).commit()
        }
    }
}
