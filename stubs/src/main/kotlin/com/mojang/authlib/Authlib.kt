// Stand-in for Mojang's authlib.
package com.mojang.authlib

import java.util.*

class GameProfile(val id: UUID, val name: String)
