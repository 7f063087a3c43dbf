/*
 * Wraps the injected CloudRepository so the institution screens can load a single institution by
 * id.
 */
package com.fenreno.timetable.app.entity.cloud.institution;

import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.Maybe;

import javax.inject.Inject;

/**
 * Loads institutions of the cloud's directory.
 */
public class InstitutionRepository {

    private final CloudRepository repository;

    @Inject
    public InstitutionRepository(CloudRepository repository) {
        this.repository = repository;
    }

    public Maybe<CloudInstitution> loadInstitution(String institutionId) {
        // firstElement keeps only the first institution the stream emits. If the stream ends
        // without one, the result completes empty.
        return repository.getInstitution(institutionId).firstElement();
    }
}
