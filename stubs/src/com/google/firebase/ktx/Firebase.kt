// Stand-in for Firebase's Kotlin entry point: an empty receiver for the service extensions.
package com.google.firebase.ktx

object Firebase
