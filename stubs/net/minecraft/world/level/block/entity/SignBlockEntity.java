// Stand-in for Minecraft's SignBlockEntity (the game is not available here): a sign's front text and wax.
package net.minecraft.world.level.block.entity;

import java.util.StringJoiner;

public class SignBlockEntity extends BlockEntity {
    private SignText front = new SignText(java.util.List.of(), java.util.List.of(), null, false);
    private boolean waxed;

    public void setText(SignText text, SignTextSlot slot) {
        // BACK text is dropped, unlike Minecraft.
        if (slot == SignTextSlot.FRONT) front = text;
    }

    public void setWaxed(boolean waxed) { this.waxed = waxed; }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(" | ", "front: ", waxed ? " (waxed)" : "");
        front.messages().forEach(c -> j.add(c.getString()));
        return j.toString();
    }
}
