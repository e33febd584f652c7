/*
 * Reaches an optional login service through reflection. loginClass() resolves the service class by
 * name and keeps it in loginClass. loginModuleInit and getUserId then look up a method by name and
 * call it on a new instance made with the no-arg constructor, passing the SDK context. Call
 * loginClass() first: until the class resolves, both methods do nothing, and getUserId returns an
 * empty string.
 */
package com.galravex.lib.authentication

import android.content.Context
import com.galravex.lib.SDKContextHolder
import java.lang.reflect.InvocationTargetException

/**
 * Bridges to the optional login module, which is looked up and called through reflection.
 */
object LoginModuleClass {
    /**
     * Stays null when the lookup fails, since loginClass() swallows every Throwable.
     */
    private var loginClass: Class<*>? = null
    fun loginClass() {
        try {
            loginClass = Class.forName("com.galravex.login.LoginModuleService")
        } catch (e: Throwable) {
        }
    }


    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun loginModuleInit(login: Int) {
        if (loginClass != null) {
            val init = loginClass!!.getMethod("loginModuleInit", Context::class.java, Int::class.java)
            if (init != null) {
                init.invoke(loginClass!!.newInstance(), SDKContextHolder.getContext(), login)
            }
        }
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getUserId(): String {
        var userId = ""
        if (loginClass != null) {
            val getUserId =
                loginClass!!.getMethod("getUserId", Context::class.java)
            if (getUserId != null) {
                userId = (getUserId.invoke(loginClass!!.newInstance(), SDKContextHolder.getContext()) as String).toString()
            }
        }
        return userId
    }
}
