// Stand-in for FML.
package net.neoforged.fml.common

import net.neoforged.api.distmarker.*

annotation class Mod(val value: String, val dist: Array<Dist> = [Dist.CLIENT, Dist.DEDICATED_SERVER])
