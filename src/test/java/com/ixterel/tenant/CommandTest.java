/*
 * Drives the /tenant command through the launcher as Dev. It checks the info and stage replies,
 * the upper bound on the stage argument, the refusal for a source without operator rights,
 * event-name suggestions and the error for an unknown event. Each test starts from Game.fresh().
 * Assertions search the chat text printed by Game.run, or ask HauntDirector for the stage
 * directly.
 */
package com.ixterel.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.haunt.HauntDirector;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;

class CommandTest {
    @BeforeEach
    void start() { Game.fresh(); }

    @Test
    void infoAndStageAnswerThroughTheLaunchersBoot() {
        String out = Game.run("/tenant info", "/tenant stage Dev 3", "/tenant info Dev", "/tenant stage Dev 9");
        // A new world gives stage 0 with no play time counted.
        assertTrue(out.contains("[chat] Dev: stage 0, 0.00 days played"), out);
        assertTrue(out.contains("[chat] Stage of Dev set to 3"), out);
        assertTrue(out.contains("[chat] Dev: stage 3,"), out);
        assertTrue(out.contains("Integer must not be more than 4, found 9"), out);
        assertEquals(3, HauntDirector.get().stage(Main.dev));
    }

    @Test
    void aSourceWithoutOperatorRightsCannotRunTenant() {
        // A source at permission level 0: the zero result and the unchanged stage both show the
        // command did nothing.
        assertEquals(0, Main.server.runCommand("tenant stage Dev 4", new CommandSourceStack(Main.server, Main.dev, 0)));
        assertEquals(0, HauntDirector.get().stage(Main.dev));
    }

    @Test
    void eventNamesAreSuggestedToOperatorsOnly() {
        // The operator sees the two event names that start with "wh"; the level-0 source is
        // offered nothing even after "/tenant ".
        assertEquals("[suggest] whisper, whisper_words", Game.run("complete /tenant trigger Dev wh").strip());
        assertEquals(List.of(), Main.server.getCommandDispatcher()
            .getCompletionSuggestions("/tenant ", new CommandSourceStack(Main.server, Main.dev, 0)).getList());
    }

    @Test
    void unknownEventIsReportedAsAFailure() {
        String out = Game.run("/tenant trigger Dev nothing");
        // An unknown event is reported in chat as an error; it does not throw.
        assertTrue(out.contains("[chat] (error) Could not trigger nothing here"), out);
    }
}
