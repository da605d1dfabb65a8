package com.miribex.lib.sdk;

import com.miribex.lib.puzzle.Puzzle;

/**
 * A puzzle the application hands the P Effect editor in place of its first template
 * (FragmentMirrorActivity lays it out when getSdkHelper() gives one). Nothing creates one, so
 * getSdkHelper() gives null and the editor starts with its first template.
 */
public class SdkHelper extends Puzzle {
}
