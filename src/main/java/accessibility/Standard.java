package accessibility;

/** The accessibility standard a rule belongs to. */
public enum Standard { WCAG_2_A, WCAG_2_AA, SECTION_508 }
