package accessibility;

/** Whether a rule must be met or is advised. */
public enum Priority { MANDATORY, OPTIONAL }
