/*
 * Pairs a Locale with a name and a mutable selected flag.
 */
package cn.obviza.obviza_app.entity

import java.util.Locale

class Language(var code: Locale,
               var name: String,
               var selected: Boolean)
