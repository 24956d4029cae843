// Stand-in for NeoForge.
package net.neoforged.neoforge.energy

/**
 * There are no per-call transfer limits in this stub, unlike NeoForge's.
 */
class EnergyStorage(private val capacity: Int) {
  var energyStored = 0
  fun receiveEnergy(toReceive: Int, simulate: Boolean) = toReceive.coerceIn(0, capacity - energyStored).also { if (!simulate) energyStored += it }
  fun extractEnergy(toExtract: Int, simulate: Boolean) = toExtract.coerceIn(0, energyStored).also { if (!simulate) energyStored -= it }
}
