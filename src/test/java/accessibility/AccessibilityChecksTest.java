package accessibility;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

import com.lorvoria.editlive.plugins.Translator;
import com.lorvoria.editlive.plugins.accessibility.Messages;
import com.lorvoria.registry.Registry;

public class AccessibilityChecksTest {
  @Test
  public void rulesCarryTheirStandardPriorityTypeTextAndLink() {
    AccessibilityCheck a = WcagAChecks.imageAltCheck(ErrorType.ERROR);
    assertEquals(Arrays.asList(Standard.WCAG_2_A, Priority.MANDATORY, ErrorType.ERROR, "1.1.1", "[1245]", "[1246]"),
        Arrays.asList(a.standard, a.priority, a.errorType, a.title, a.summary, a.detail));
    assertEquals("http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H37.html", a.url);
    assertTrue(a.character.isNone());
    AccessibilityCheck aa = WcagAaChecks.headingsLabelCheck();
    assertEquals(Arrays.asList(Standard.WCAG_2_AA, ErrorType.WARNING, "2.4.6"), Arrays.asList(aa.standard, aa.errorType, aa.title));
    AccessibilityCheck s = Section508Checks.section508ImageCheck(ErrorType.WARNING);
    assertEquals(Arrays.asList(Standard.SECTION_508, ErrorType.WARNING, "", 'a', "[1363]"), Arrays.asList(s.standard, s.errorType, s.title, s.character.get(), s.summary));
    assertEquals(s, Section508Checks.section508ImageCheck(ErrorType.WARNING));
    assertEquals(ErrorType.MANUAL, Section508Checks.section508ManualChecks().get(1).errorType);
  }

  @Test
  public void checksBecomeIssuesAtTheElementInOrder() throws Exception {
    HTMLDocument doc = new HTMLDocument();
    doc.insertString(0, "some text", null);
    Element p = doc.getParagraphElement(3);
    AccessibilityCheck first = WcagAChecks.audioOnlyCheck(), second = Section508Checks.section508FrameCheck();
    List<AccessibilityIssue> issues = AccessibilityCheck.checkAll(p, first, second);
    assertEquals(2, issues.size());
    assertSame(first, issues.get(0).check);
    assertSame(second, issues.get(1).check);
    assertSame(p, issues.get(1).element);
    assertEquals(p.getStartOffset(), issues.get(0).position.getOffset());
    assertSame(first, first.toIssues(p).get(0).check);
  }

  @Test
  public void labelsAndIconsPerErrorTypeStandardPriorityAndRule() {
    Translator t = Messages.I18N();
    assertEquals("[1322]", AccessibilityLabels.errorTypeLabel(t, ErrorType.WARNING));
    assertEquals("WCAG AA", AccessibilityLabels.standardLabel(t, Standard.WCAG_2_AA));
    assertEquals("[1309]", AccessibilityLabels.standardLabel(t, Standard.SECTION_508));
    assertEquals("[1315]", AccessibilityLabels.priorityLabel(t, Priority.OPTIONAL));
    assertEquals("[1243: 1.2.1]", AccessibilityLabels.checkLabel(t, Standard.WCAG_2_A, "1.2.1", Optional.<Character>none()));
    assertEquals("[1371: ?]", AccessibilityLabels.checkLabel(t, Standard.SECTION_508, "", Optional.<Character>none()));
    assertEquals("F", AccessibilityLabels.displayTitle(Standard.SECTION_508, "", Optional.some('f')));
    assertEquals("", AccessibilityLabels.displayTitle(Standard.SECTION_508, "", Optional.<Character>none()));
    assertEquals(16, ErrorTypeIcons.iconFor(ErrorType.ERROR).getIconWidth());
    assertNotSame(ErrorTypeIcons.iconFor(ErrorType.ERROR), ErrorTypeIcons.iconFor(ErrorType.WARNING));
    assertNull(ErrorTypeIcons.iconFor(ErrorType.MANUAL));
  }

  @Test
  public void reportChoicesAreSavedToTheRegistryAndReadBack() {
    final Map<String, String> store = new HashMap<String, String>();
    Registry registry = new Registry() {
      public void addProperty(String name, String value) { store.put(name, value); }
      public String getProperty(String name) { return store.get(name); }
      public boolean contains(String name) { return store.containsKey(name); }
    };
    AccessibilityProperties.registerProperties(registry, AccessibilityChecks.of(
        Arrays.asList(Pair.of(ErrorType.ERROR, true), Pair.of(ErrorType.MANUAL, false)),
        Arrays.asList(Pair.of(Standard.WCAG_2_AA, true))));
    assertEquals("false", store.get("AccessibilityDialog-ErrorType-manual"));
    assertEquals("true", store.get("AccessibilityDialog-Standard-WCAG2AA"));
    AccessibilityChecks read = AccessibilityProperties.buildChecks(registry);
    assertEquals(Arrays.asList(Pair.of(ErrorType.ERROR, true), Pair.of(ErrorType.MANUAL, false)), read.errorTypes());
    assertEquals(Arrays.asList(Pair.of(Standard.WCAG_2_AA, true)), read.standards());
  }
}
