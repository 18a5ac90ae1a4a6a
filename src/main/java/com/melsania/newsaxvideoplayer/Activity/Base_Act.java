/*
 * Adds nothing to AppCompatActivity; subclasses get its behaviour unchanged.
 */
package com.melsania.newsaxvideoplayer.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class Base_Act extends AppCompatActivity {
}
