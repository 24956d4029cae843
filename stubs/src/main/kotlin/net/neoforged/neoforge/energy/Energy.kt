// Stand-in for NeoForge.
package net.neoforged.neoforge.energy

class EnergyStorage(private val capacity: Int) {
  var energyStored = 0
  fun receiveEnergy(toReceive: Int, simulate: Boolean) = minOf(capacity - energyStored, toReceive).also { if (!simulate) energyStored += it }
  fun extractEnergy(toExtract: Int, simulate: Boolean) = minOf(energyStored, toExtract).also { if (!simulate) energyStored -= it }
}
