package com.ralmetix.medicalimaging.db.draft;

public class CaseDraft {
}
