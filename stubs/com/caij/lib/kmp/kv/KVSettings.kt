/* Stand-in for the maker's key-value library: named settings made by the factory given at start. */
package com.caij.lib.kmp.kv

import com.russhwolf.settings.ObservableSettings
import com.russhwolf.settings.Settings

object KVSettings {
    private lateinit var factory: Settings.Factory

    fun initFactory(factory: Settings.Factory) {
        this.factory = factory
    }

    fun create(name: String): ObservableSettings = factory.create(name) as ObservableSettings
}
