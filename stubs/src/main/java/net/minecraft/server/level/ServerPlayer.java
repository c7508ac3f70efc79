// Stand-in for Minecraft's ServerPlayer: a player's identity, level, position and rotation.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerPlayer {
    private final MinecraftServer server;
    private final UUID uuid;
    private ServerLevel level;
    private double x, y, z;
    private float yRot, xRot, yHeadRot;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        this.server = server;
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public ServerLevel serverLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getYHeadRot() { return yHeadRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Only sets the fields, while Minecraft's version also moves the player between levels and
     * sends the new position to the client.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        this.level = level;
        teleportTo(x, y, z);
        setYRot(yaw);
        setYHeadRot(yaw);
        setXRot(pitch);
    }
}
