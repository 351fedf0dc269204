package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmokeTest
{
	@Test
	public void startShowsMainScreen() throws Exception
	{
		Emulator.start();
		assertSame(DeviceState.getInstance().mainScreen, Emulator.current());
		Emulator.menu(Lang.optionsTitle);
		assertTrue(Emulator.current() instanceof OptionsScreen);
	}
}
