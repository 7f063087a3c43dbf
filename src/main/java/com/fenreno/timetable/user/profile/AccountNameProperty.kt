/*
 * Implements a one-argument property reference by hand, so reflection code can read an Account's
 * name through get, with the owner class and getter signature supplied explicitly.
 */
package com.fenreno.timetable.user.profile

import android.accounts.Account
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Property reference to Account.name
internal object AccountNameProperty : PropertyReference1() {
    /**
     * The cast is unchecked, so a null or non-Account receiver throws rather than returning null.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Account).name
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Account::class.java)
    }

    override val name: String
        get() {
            return "name"
        }

    /**
     * JVM descriptor of the getter: no parameters, returns String.
     */
    override fun getSignature(): String {
        return "getName()Ljava/lang/String;"
    }
}
