/*
 * Holds one saved home as plain fields that Gson can read and write: the dimension as
 * ResourceLocation text, the integer block coordinates and the two rotation angles. The accessors
 * rebuild Minecraft types from these fields on each call.
 */
package com.tp.tphome.data;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Represents a stored home location. */
public class HomeLocation {
    private String dimension; // ResourceLocation string
    private int x;
    private int y;
    private int z;
    private float yaw;
    private float pitch;

    public HomeLocation() {}
    public HomeLocation(ResourceKey<Level> levelKey, BlockPos pos, float yaw, float pitch) {
        this.dimension = levelKey.location().toString();
        this.x = pos.getX();
        this.y = pos.getY();
        this.z = pos.getZ();
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public ResourceKey<Level> levelKey() {
        // Parses the stored text back into a dimension key on every call; a malformed string makes
        // ResourceLocation.parse throw.
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension));
    }
    public BlockPos blockPos() { return new BlockPos(x, y, z); }
    public float yaw() { return yaw; }
    public float pitch() { return pitch; }
}
