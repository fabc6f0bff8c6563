package iqt.iqqi.inputmethod.Resource;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void appName() {
    assertEquals("Persian Keyboard", RuntimeEnvironment.getApplication().getString(com.dalviria.iqqijni.persian.R.string.app_name));
  }
}
